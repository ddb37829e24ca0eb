/*
 * An empty package-private class that declares no members and has no behavior.
 */
package com.app.material.widget;

class Placeholder {
}
