// Stand-in for React Native's DefaultHardwareBackBtnHandler: marks an activity that handles the
// back button when JavaScript does not.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
}
