// Stand-in for the React Native plug-in react-native-linear-gradient, whose modules need the native
// bridge: a package with no modules.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
