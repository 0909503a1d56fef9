package com.velvafen.bohaowang.utils;

import com.velvafen.bohaowang.tool.PhoneUtil;

/**
 * The other version's name for the helpers in PhoneUtil.
 */
public class Tool extends PhoneUtil {
}
