/*
 * Package-private abstract subclass of AbstractAdapter that adds only a public no-argument
 * constructor.
 */
package base;

abstract class AbstractSubAdapter extends AbstractAdapter {

    public AbstractSubAdapter() {
    }

}
