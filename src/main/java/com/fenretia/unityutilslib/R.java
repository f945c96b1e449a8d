package com.fenretia.unityutilslib;

public final class R {
    private R() {
    }
}
