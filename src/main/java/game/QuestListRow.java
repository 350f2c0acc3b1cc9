/*
 * A quest list row showing an icon followed by text wrapped to QuestsListSubController's unlock
 * text width, the icon's right margin taken from its row spacing.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glgui.QuestsListSubController;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class QuestListRow extends ContainerWidget {
	final QuestsListSubController controller;

	public QuestListRow(QuestsListSubController ctrl, Drawable icon, String text) {
	    super(true);
	    this.controller = ctrl;
		this.alignCenter();
	    ImageWidget img = new ImageWidget(icon);
	    img.rightMargin = QuestsListSubController.getRowSpacing();
	    this.addChild(img);
	    WrappedText txt = new WrappedText(text
	        , GLRegistry.getTextSize(QuestsListSubController.getBodyTextSize())
	        , QuestsListSubController.getUnlockTextWidth());
	    this.addChild(txt);
   }
}
