package com.daldarel.baidu;

public final class R {
}
