package com.zenvirix.hhsoftlibrarykit.utils.dialog;

/**
 * The button of an HHSoftDialog that was tapped.
 */
public enum HHSoftDialogActionEnum {
    /**
     * Only two values exist, so a close without a button tap has no value here.
     */
    POSITIVE, NEGATIVE
}
