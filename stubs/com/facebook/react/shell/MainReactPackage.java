// Stand-in for React Native's MainReactPackage, whose core modules need the native bridge: a
// package with no modules.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
