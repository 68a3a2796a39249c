/*
 * Validate-code check response with no fields beyond the shared code, message and sign.
 */
package com.engine.res;

public class CheckValidateCodeRes extends CommonRes
{
}
