package fendavik.constatnts;

/**
 * Lets the side menu tell its activity which item was chosen.
 */
public interface SomeEventListener {

	public void someEvent(int position);
}
