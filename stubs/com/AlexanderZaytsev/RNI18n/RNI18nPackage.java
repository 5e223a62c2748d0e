// Stand-in for the React Native plug-in react-native-i18n, whose modules need the native
// bridge: a package with no modules.
package com.AlexanderZaytsev.RNI18n;

import com.facebook.react.ReactPackage;

public class RNI18nPackage implements ReactPackage {
}
