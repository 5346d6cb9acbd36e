// Stand-in for the Baidu Map SDK 2.x Overlay: the base type of the layers a MapView holds.
package com.baidu.mapapi.map;

public class Overlay {
}
