package norrirex.shoppinglist;

/**
 * An empty result action that performs nothing and
 * returns a result with code 0.
 */
class NoOpResultAction
extends ActionCommand
{
  /**
   * Ignores both the session and the value, so it can serve as a default where a result action is
   * required.
   */
  public ActionResult execute(SyncManager session, String value)
  {
    return new ActionResult(0);
  }
}
