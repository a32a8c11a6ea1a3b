// Stand-in for React Native's NativeModule: a module that the JavaScript side finds by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
