/*
 * When selected, opens the purchase for the held pack's product id; the selected value is ignored.
 */
package game;

class PackClickListener implements Selectable {
    final DiamondPackItem pack;

    PackClickListener(DiamondPackItem pack) {
        this.pack = pack;
    }

    @Override
    public void onSelect(int value) {
        DiamondPackItem.showMessage(pack.productId);
    }
}
