package com.ixvoza.band2;

public final class R {
}
