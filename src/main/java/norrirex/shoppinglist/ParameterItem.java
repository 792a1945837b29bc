package norrirex.shoppinglist;

/**
 * The class to encapsulate the parameter note in the client reply
 */
public class ParameterItem
extends SyncStep
{
  String name;
  String value;
  
  /**
   * The default creator
   */
  public ParameterItem(String name, String value)
  {
    this.name=name;
    this.value=value;
  }
  
  /**
   * Execute this reply item
   * @param sync_manager the synchronization manager creating this reply
   * @return result of the action taken as a result of this sync step
   */
  public ActionResult execute(SyncManager sync_manager)
  {
    return sync_manager.addParameter(name, value);
  }
}
