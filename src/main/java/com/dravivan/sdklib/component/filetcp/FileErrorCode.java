/*
 * Declares an empty class with no fields or methods.
 */
package com.dravivan.sdklib.component.filetcp;

public class FileErrorCode {
}
