package com.telnoro.snow.common.routing;

public class KmlRouteShadow extends BaseRoute {
}
