/*
 * Package-private class with no members, so it holds no state or behavior.
 */
package com.taltator.camcorder.homevideos.camera;

class ShotsController {
}
