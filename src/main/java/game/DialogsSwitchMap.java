/*
 * Builds a lookup table from GLGUIDialogCreator.Dialogs ordinals to the case numbers 1 through 11.
 * The numbers follow the order the eleven constants are listed here, from SPECIAL_OFFER_DIALOG as
 * 1 to RATE_THE_GAME_DIALOG as 11. A switch over a Dialogs value can then branch on the table
 * entry for its ordinal. The static initializer fills the table once, when the class is first
 * used.
 */
package game;

import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator;

public class DialogsSwitchMap {

    /**
     * The table is sized from the enum at run time, so every constant has a slot. Constants not
     * listed here stay 0, which matches no case.
     */
    public static final int[] $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs = new int[GLGUIDialogCreator.Dialogs.values().length];

    static {
        // Each assignment has its own catch, so a constant missing at run time leaves only its own
        // slot at 0 while the rest are still filled.
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.SPECIAL_OFFER_DIALOG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.GO_TO_MAIN_DIALOG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.RESTART_GAME_DIALOG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.CHOOSE_HELP_DIALOG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.UNLOCK_GAME_DIALOG.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.CANNOT_AFFORD_TO_UNLOCK_ONE_LEVEL_DIALOG.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.TUTORIAL_ENDED_DIALOG.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.DIALOG_PURCHASE_DIAMONDS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.DIALOG_PURCHASE_DIAMONDS_BECAUSE_COULDNT_AFFORD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.UNLOCK_ONE_LEVEL_DIALOG.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$GLGUIDialogCreator$Dialogs[GLGUIDialogCreator.Dialogs.RATE_THE_GAME_DIALOG.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
    }
}
