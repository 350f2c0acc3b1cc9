/*
 * Names the dialogs that the activity's showDialog can open; dialogCount there counts them.
 */
package dk.lantevik.slideandfly;

public enum SlideAndFlyActivity$Dialogs {
            EXPIRED_DIALOG,
            DIALOG_IMPORTED_SETTINGS_FROM_OTHER_APP,
            LICENSE_INVALID_DIALOG,
            DIALOG_NEW_COLOR_FOR_YOU,
        }
