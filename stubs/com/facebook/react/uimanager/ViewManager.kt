// Stand-in for React Native's ViewManager and ReactShadowNode (no package here supplies views).
package com.facebook.react.uimanager

abstract class ViewManager<T, C>

open class ReactShadowNode<T>
