// Stand-in for the React Native plug-in react-native-kontaktio, whose modules need the native
// bridge: a package with no modules.
package com.artirigo.kontaktio;

import com.facebook.react.ReactPackage;

public class KontaktPackage implements ReactPackage {
}
