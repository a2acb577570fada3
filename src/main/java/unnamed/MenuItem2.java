package unnamed;

/** One row of a list screen: the id its menu acts on and the label it shows. */
final class MenuItem2 {
    final int id;
    final String label;

    MenuItem2(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
