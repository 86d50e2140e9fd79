package com.selvirel.sdk.config.model;

import java.io.Serializable;

public class AdConfigModel2 implements Serializable {
}
