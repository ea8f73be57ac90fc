package com.drareto.SMSServices;

/**
 * Holds no state. Used only as the parameter type of SMSList$2's public constructor.
 */
public final class SMSList$3 {
}
