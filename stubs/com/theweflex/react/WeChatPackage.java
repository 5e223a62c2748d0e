// Stand-in for the React Native plug-in react-native-wechat, whose modules need the native
// bridge: a package with no modules.
package com.theweflex.react;

import com.facebook.react.ReactPackage;

public class WeChatPackage implements ReactPackage {
}
