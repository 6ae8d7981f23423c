package com.almevia.bluetoothlibrary;

public final class R {}
