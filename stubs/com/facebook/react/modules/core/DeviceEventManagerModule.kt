// Stand-in for React Native's DeviceEventManagerModule.RCTDeviceEventEmitter: the JS module device
// events go through; ReactApplicationContext keeps them, in order, in emittedEvents.
package com.facebook.react.modules.core

class DeviceEventManagerModule {
    interface RCTDeviceEventEmitter {
        fun emit(eventName: String, data: Any?)
    }
}
