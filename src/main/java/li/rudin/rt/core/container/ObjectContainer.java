package li.rudin.rt.core.container;

/**
 * One event: its type and its data.
 */
public class ObjectContainer {

	public ObjectContainer(String type, Object data) {
		this.type = type;
		this.data = data;
	}

	public final String type;
	/**
	 * Any object; bound lists put a ListChange here.
	 */
	public final Object data;
}
