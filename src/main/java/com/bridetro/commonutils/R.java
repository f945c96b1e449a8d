package com.bridetro.commonutils;

public final class R {
    private R() {
    }
}
