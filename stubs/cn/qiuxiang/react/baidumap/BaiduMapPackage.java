// Stand-in for the React Native plug-in react-native-baidumap, whose modules need the native
// bridge: a package with no modules.
package cn.qiuxiang.react.baidumap;

import com.facebook.react.ReactPackage;

public class BaiduMapPackage implements ReactPackage {
}
