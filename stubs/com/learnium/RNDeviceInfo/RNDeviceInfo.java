// Stand-in for the React Native plug-in react-native-device-info, whose modules need the native
// bridge: a package with no modules.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
