/*
 * Contract for reading back the last stored level and saving one, as strings.
 */
package galvorix;

public interface IStoreLevel {
	public String getLastLevel();
	public void saveLevel(String level);
}
