// Stand-in for React Native's Hermes executor factory (the engine is native).
package com.facebook.hermes.reactexecutor

import com.facebook.react.bridge.JavaScriptExecutorFactory

class HermesExecutorFactory : JavaScriptExecutorFactory
