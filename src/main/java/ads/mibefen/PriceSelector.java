/*
 * Picks the largest of three prices and reports which argument supplied it.
 */
package ads.mibefen;

abstract public class PriceSelector {
    
    public static class PriceResult {
        public double price;
        public int index;

        public PriceResult(double value, int index) {
            this.price = value;
            this.index = index;
        }
    }

    static public PriceResult selectHighest(double inputA, double inputB, double inputC) {
        // returns the highest value and its 1-based position; ties keep the earlier input
        double p = inputA;
        int i = 1;
        if (inputB > p) {
            p = inputB;
            i = 2;
        }
        // For example, (1.5, 2.0, 2.0) gives 2.0 at index 2, because C wins only when strictly
        // greater.
        if (inputC > p) {
            p = inputC;
            i = 3;
        }
        return new PriceResult(p, i);
    }
}
