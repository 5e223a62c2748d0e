// Stand-in for the React Native plug-in react-native-ble-manager, whose modules need the native
// bridge: a package with no modules.
package it.innove;

import com.facebook.react.ReactPackage;

public class BleManagerPackage implements ReactPackage {
}
