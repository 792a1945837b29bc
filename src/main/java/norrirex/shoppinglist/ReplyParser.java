/*
 * Builds a SyncCommand from a server reply read with SAX. startElement resets a block's fields or
 * starts a fresh text buffer, characters fills that buffer, and endElement turns the buffered text
 * into fields or into steps appended to the chain on top of itemLists. Nested prompts, questions,
 * switches, dialogs and result blocks each use their own array stack, whose index starts at -1.
 * Record, item and computer elements gather data that a later closing element wraps into a step.
 * getReply returns the command once the reply element has closed.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReplyParser extends DefaultHandler
{
  /**
   * Size of the prompt, question, switch, dialog and result stacks; opening a sixth nested level
   * of any of these throws SAXException.
   */
  public final int MAX_DEPTH=5;
  /**
   * Shared placeholder pushed when a prompt_result or question_result opens; it stays unless a
   * returnaspar or switch replaces it.
   */
  public static final ActionCommand EMPTY_ACTION=new NoOpResultAction();

  /**
   * Step chains under construction: slot 0 takes the reply's top-level steps, and each closed
   * switch_case pushes another chain for the steps after it.
   */
  SyncStepChain[] itemLists=new SyncStepChain[MAX_DEPTH];
  /**
   * Result actions being built; resultIndex points at the innermost open prompt_result or
   * question_result.
   */
  ActionCommand[] resultActions=new ActionCommand[MAX_DEPTH];
  int resultIndex=-1;
  int listIndex=-1;
  /**
   * Stays null until the reply element closes.
   */
  SyncCommand reply=null;
  
  int statusId;
  String status;
  String statusMessage;
  
  /**
   * Text, type and result action for each open prompt level, indexed by promptIndex.
   */
  String[] promptTexts=new String[MAX_DEPTH];
  String[] promptTypes=new String[MAX_DEPTH];
  int promptIndex=-1;
  ActionCommand[] promptResults=new ActionCommand[MAX_DEPTH];
  
  /**
   * For each open question level: first option, second option, text and result action.
   */
  int questionIndex=-1;
  String[] questionOptions=new String[MAX_DEPTH];
  String[] questionOtherOptions=new String[MAX_DEPTH];
  String[] questionTexts=new String[MAX_DEPTH];
  ActionCommand[] questionResults=new ActionCommand[MAX_DEPTH];

  /**
   * For each open switch level: the text of its first and its second switch_case.
   */
  int switchIndex=-1;
  String[] switchCases=new String[MAX_DEPTH];
  String[] switchCaseValues=new String[MAX_DEPTH];
  
  String parameterName;
  String parameterValue;
  
  /**
   * Items gathered for each open dialog in document order; dialog texts and prompts go into the
   * innermost one.
   */
  int dialogIndex=-1;
  Vector[] dialogs=new Vector[MAX_DEPTH];
  
  String accountSyncId;
  String accountPassword;
  String accountCompId;
  
  /**
   * Records for the innermost sync, sync_back, sync_record_list or data block; opening any of
   * these starts a new Vector.
   */
  Vector records;
  /**
   * Items of the record being read; replaced each time a record_index opens.
   */
  Vector recordItems;

  String recordId;
  String recordName;
  String recordDisplayName;
  String recordType;
  String recordIsPublic;
  String recordSync;
  
  String itemName;
  boolean itemIsCreator=false;
  String itemModCompId=null;
  String itemData;
  
  String syncNumber;
  
  String computerName;
  String computerId;
  
  /**
   * Text of the element being read: text elements replace it when they open, and endElement reads
   * it when they close.
   */
  StringBuffer textBuffer=null;
  
  /**
   * The XML parser handler method to react to the beginning of
   * a new element tag
   * @uri the name space URI
   * @localname
   * @qName
   * @attributes
   */
  public void startElement(String uri, String localname, String qName, Attributes attributes)
  throws SAXException
  {
    String name_to_match=localname;
    // SAX leaves localname empty when the parser is not namespace aware, so the qualified name is
    // matched instead.
    if("".equals(name_to_match)) name_to_match=qName;
  if(name_to_match.equals("reply")){
      // A reply restarts the top-level chain and clears the prompt, switch, dialog and question
      // stacks; status defaults to SUCCESSFUL and statusId to -1 unless child elements set them.
      listIndex=0;
      itemLists[listIndex]=new SyncStepChain();
      promptIndex=-1;
      switchIndex=-1;
      dialogIndex=-1;
      questionIndex=-1;
      status="SUCCESSFUL";
      statusMessage=null;
      statusId=-1;
    }
    else if(name_to_match.equals("status")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("status_message")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("status_id")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("simple_dialog")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("simple_dialog_text")) {
      // simple_dialog_text has no end handler, so its text stays in this buffer and is used when
      // simple_dialog closes.
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("prompt")){
      promptIndex++;
      // Five open prompts use indexes 0 to 4; a sixth makes the index 5, equal to MAX_DEPTH, and
      // is rejected before any array write.
      if(promptIndex>=MAX_DEPTH) throw new SAXException("Too many prompts embedded");
      promptTexts[promptIndex]="";
      // Without a prompt_type child the prompt gets a plain text field; PromptItem uses the
      // password field only for PASSWORD.
      promptTypes[promptIndex]="STRING";         
      promptResults[promptIndex]=null;
    }
    else if(name_to_match.equals("prompt_text")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("prompt_type")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("prompt_result")){
      resultIndex++;
      if(resultIndex>=MAX_DEPTH) throw new SAXException("Too many result action embedded");
      // Each result block pushes a slot, which its contents may then overwrite.
      resultActions[resultIndex]=EMPTY_ACTION;
    }
    else if(name_to_match.equals("returnaspar")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("question")){
      questionIndex++;
      if(questionIndex>=MAX_DEPTH) throw new SAXException("Too many questions embedded");
      // Options start null so that endElement can tell the first question_option from the later
      // ones.
      questionOptions[questionIndex]=null;
      questionOtherOptions[questionIndex]=null;
      questionTexts[questionIndex]="";
      questionResults[questionIndex]=null;
    }
    else if(name_to_match.equals("question_option")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("question_text")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("question_result")){
      resultIndex++;
      if(resultIndex>=MAX_DEPTH) throw new SAXException("Too many result action embedded");
      resultActions[resultIndex]=EMPTY_ACTION;
    }
    else if(name_to_match.equals("switch")){
      switchIndex++;
      if(switchIndex>=MAX_DEPTH) throw new SAXException("Too many switchs embedded");
      // Cases start null so that the first closing switch_case fills switchCases and later ones
      // fill switchCaseValues.
      switchCases[switchIndex]=null;
      switchCaseValues[switchIndex]=null;
    }
    else if(name_to_match.equals("switch_case")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("parameter")){
      // A missing parameter_name or parameter_value leaves an empty string in the ParameterItem.
      parameterName="";
      parameterValue="";
    }
    else if(name_to_match.equals("parameter_name")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("parameter_value")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("dialog")){
      dialogIndex++;
      if(dialogIndex>=MAX_DEPTH) throw new SAXException("Too many dialogs embedded");
      // A new list for each dialog, handed whole to ConfirmSyncStep when the dialog closes.
      dialogs[dialogIndex]=new Vector();
    }
    else if(name_to_match.equals("dialog_text")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("save_account")){
      accountSyncId=null;
      accountPassword=null;
      accountCompId=null;
    }
    else if(name_to_match.equals("account_syncid")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("account_password")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("account_compid")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("unsynchronize")){
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("sync")) {
      records=new Vector();
    }
    else if(name_to_match.equals("computer")) {
      computerName=null;
      computerId=null;
    }
    else if(name_to_match.equals("computer_name")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("computer_id")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("record")) {
      recordId=null;
      recordName=null;
      recordDisplayName="";
      // endElement parses record_type as an int, so without that child the record type is -1.
      recordType="-1";
      recordSync=null;
      recordIsPublic="false";
    }
    else if(name_to_match.equals("record_id")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("record_name")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("record_display_name")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("record_type")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("record_is_public")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("record_sync")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("record_index")) {
      // A record attaches the list most recently created here when it closes.
      recordItems=new Vector();
    }
    else if(name_to_match.equals("sync_item_list")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("item")) {
      // Attributes exist only on the start tag, so they are read now; itemData is reset so an item
      // without item_data stores no file.
      readItemAttributes(attributes);
      itemData=null;
    }
    else if(name_to_match.equals("item_name")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("item_data")) {
      textBuffer=new StringBuffer("");
    }
    else if(name_to_match.equals("sync_record_list")) {
      records=new Vector();
    }
    else if(name_to_match.equals("sync_back")) {
      records=new Vector();
      // syncNumber is null when the syncNb attribute is absent.
      readSyncNumber(attributes);
    }
    else if(name_to_match.equals("data")) {
      records=new Vector();
    }
    else if(name_to_match.equals("result")) {
      textBuffer=new StringBuffer("");
    }
  }

  private void readSyncNumber(Attributes attributes)
  {
  syncNumber=attributes.getValue("syncNb");
  }

  private void readItemAttributes(Attributes attributes)
  {
    String is_creator=attributes.getValue("isCreator");
    // Only the exact value "1" sets itemIsCreator; a missing or different value clears it.
    if("1".equals(is_creator)) itemIsCreator=true;
    else itemIsCreator=false;
    // Stays null when absent and later becomes the item's note.
    itemModCompId=attributes.getValue("modCompId");
  }
  
  /**
   * The XML parser handler method to react to the end of an element.
   * The element value is stored in the text buffer.
   * @uri the name space URI
   * @localname
   * @qName
   */
  public void endElement(String uri, String localname, String qName)
  throws SAXException
  {
    String name_to_match=localname;
    if("".equals(name_to_match)) name_to_match=qName;
  if(name_to_match.equals("reply")){
      reply=new SyncCommand(status, statusId, statusMessage);
      // Slot 0 holds the top-level steps, whatever the current listIndex.
      reply.setSteps(itemLists[0]);
    }
    else if(name_to_match.equals("status")) {
      status=textBuffer.toString();
    }
    else if(name_to_match.equals("status_message")) {
      statusMessage=textBuffer.toString();
    }
    else if(name_to_match.equals("status_id")) {
      // A non-numeric status_id is logged and treated as -1, the same as when it is absent.
      try { statusId=Integer.parseInt(textBuffer.toString()); }
      catch(NumberFormatException e){
        e.printStackTrace();
        statusId=-1;
      }
    }
    else if(name_to_match.equals("simple_dialog")) {
      itemLists[listIndex].add(new ShowDialogAction(textBuffer.toString()));
    }
    else if(name_to_match.equals("prompt")){
      // The prompt joins the innermost dialog, so it must sit inside a dialog element; its result
      // action stays null unless a prompt_result closed inside it.
      dialogs[dialogIndex].add(new PromptItem(promptTexts[promptIndex], promptTypes[promptIndex], promptResults[promptIndex]));
      promptIndex--;
    }
    else if(name_to_match.equals("prompt_text")) {
      promptTexts[promptIndex]=textBuffer.toString();
    }
    else if(name_to_match.equals("prompt_type")) {
      promptTypes[promptIndex]=textBuffer.toString();
    }
    else if(name_to_match.equals("prompt_result")) {
      // Pops the result stack into the prompt; for example, resultIndex 0 assigns resultActions[0]
      // and drops back to -1.
      promptResults[promptIndex]=resultActions[resultIndex];
      resultIndex--;
    }
    else if(name_to_match.equals("returnaspar")) {
      // Replaces the innermost result placeholder with a CallCommand built from the element text.
      resultActions[resultIndex]=new CallCommand(textBuffer.toString());
    }
    else if(name_to_match.equals("question")){
      // YesNoQuestion maps option text YES to index 0 and any other text, null included, to 1.
      itemLists[listIndex].add(new YesNoQuestion(questionOptions[questionIndex], questionOtherOptions[questionIndex], questionTexts[questionIndex], questionResults[questionIndex]));
      questionIndex--;
    }
    else if(name_to_match.equals("question_option")) {
      // The first option fills questionOptions and each later one overwrites questionOtherOptions,
      // so with three options the third one wins.
      if(questionOptions[questionIndex]==null) questionOptions[questionIndex]=textBuffer.toString();
      else questionOtherOptions[questionIndex]=textBuffer.toString();
    }
    else if(name_to_match.equals("question_text")) {
      questionTexts[questionIndex]=textBuffer.toString();
    }
    else if(name_to_match.equals("question_result")) {
      questionResults[questionIndex]=resultActions[resultIndex];
      resultIndex--;
    }
    else if(name_to_match.equals("switch")){
      // The two closed switch_case elements pushed two chains. For example, starting from
      // listIndex 0 the first case leaves it at 1 and the second at 2, so the command pairs case
      // one with chain 1 and case two with chain 2, and listIndex then returns to 0. The command
      // fills the innermost result slot, so the switch must sit inside a prompt_result or
      // question_result.
      resultActions[resultIndex]=new SwitchCommand(switchCases[switchIndex], itemLists[listIndex-1], switchCaseValues[switchIndex], itemLists[listIndex]);
      listIndex--;
      listIndex--;
      switchIndex--;
    }
    else if(name_to_match.equals("switch_case")) {
      if(switchCases[switchIndex]==null) switchCases[switchIndex]=textBuffer.toString();
      else switchCaseValues[switchIndex]=textBuffer.toString();
      listIndex++;
      // The chain pushed here collects the steps that follow this case, up to the next case or the
      // end of the switch.
      itemLists[listIndex]=new SyncStepChain();
    }
    else if(name_to_match.equals("parameter")){
      itemLists[listIndex].add(new ParameterItem(parameterName, parameterValue));
    }
    else if(name_to_match.equals("parameter_name")) {
      parameterName=textBuffer.toString();
    }
    else if(name_to_match.equals("parameter_value")) {
      parameterValue=textBuffer.toString();
    }
    else if(name_to_match.equals("callback")) {
      itemLists[listIndex].add(new ReadSyncStep());
    }
    else if(name_to_match.equals("dialog")){
      // All items gathered for the dialog become one ConfirmSyncStep in the current chain, and the
      // dialog level is then popped.
      itemLists[listIndex].add(new ConfirmSyncStep(dialogs[dialogIndex]));
      dialogIndex--;
    }
    else if(name_to_match.equals("dialog_text")) {
      dialogs[dialogIndex].add(new DialogTextItem(textBuffer.toString()));
    }
    else if(name_to_match.equals("save_account")) {
      itemLists[listIndex].add(new SaveAccountItem(accountSyncId, accountPassword, accountCompId));
    }
    else if(name_to_match.equals("account_syncid")) {
      accountSyncId=textBuffer.toString();
    }
    else if(name_to_match.equals("account_password")) {
      accountPassword=textBuffer.toString();
    }
    else if(name_to_match.equals("account_compid")) {
      accountCompId=textBuffer.toString();
    }
    else if(name_to_match.equals("sync")) {
      itemLists[listIndex].add(new ItemsQueryAction(records));
      records=null;
    }
    else if(name_to_match.equals("computer")) {
      // The computer is registered with the dialog helper only when both its id and its name were
      // given.
      if(computerId!=null && computerName!=null) ShoppingList.getDialogHelper().addComputer(computerId, computerName);
    }
    else if(name_to_match.equals("computer_name")) {
      computerName=textBuffer.toString();
    }
    else if(name_to_match.equals("computer_id")) {
      computerId=textBuffer.toString();
    }
    else if(name_to_match.equals("record")) {
      // A non-numeric record_type throws NumberFormatException out of the parse, unlike status_id,
      // which falls back to -1.
      RecordData record=new RecordData(recordId, recordName, recordDisplayName, Integer.parseInt(recordType), recordIsPublic, recordSync);
      record.setItems(recordItems);
      records.add(record);
    }
    else if(name_to_match.equals("record_id")) {
      recordId=textBuffer.toString();
    }
    else if(name_to_match.equals("record_name")) {
      recordName=textBuffer.toString();
    }
    else if(name_to_match.equals("record_display_name")) {
      recordDisplayName=textBuffer.toString();
    }
    else if(name_to_match.equals("record_type")) {
      recordType=textBuffer.toString();
    }
    else if(name_to_match.equals("record_is_public")) {
      recordIsPublic=textBuffer.toString();
    }
    else if(name_to_match.equals("record_sync")) {
      recordSync=textBuffer.toString();
    }
    else if(name_to_match.equals("sync_item_list")) {
      // A list such as a,b,c yields three StoredItems, each with no flags, added to the current
      // record's items.
      String[] item_names=AppUtils.splitOn(textBuffer.toString(), ',');
      for(int counter=0; counter<item_names.length; counter++){
        StoredItem item=new StoredItem(item_names[counter], StoredItem.FLAG_NONE);
        recordItems.add(item);
      }
    }
    else if(name_to_match.equals("item")) {
      StoredItem item=new StoredItem(itemName, StoredItem.FLAG_NONE);
      // The isCreator attribute becomes the lock flag, and modCompId becomes the note.
      item.setLocked(itemIsCreator);
      item.setNote(itemModCompId);
      // saveData writes the data to a temporary file, or stores nothing when itemData is null; a
      // write failure ends the parse as a SAXException.
      try { item.saveData(itemData); }
      catch(IOException e){
        e.printStackTrace();
        throw new SAXException(e);
      }
      recordItems.add(item);
    }
    else if(name_to_match.equals("item_name")) {
      itemName=textBuffer.toString();
    }
    else if(name_to_match.equals("item_data")) {
      itemData=textBuffer.toString();
    }
    else if(name_to_match.equals("unsynchronize")) {
      itemLists[listIndex].add(new NameAction(textBuffer.toString()));
    }
    else if(name_to_match.equals("data")) {
      itemLists[listIndex].add(new VectorSyncStep(records));
    }
    else if(name_to_match.equals("sync_back")) {
      itemLists[listIndex].add(new ItemsTextAction(records, syncNumber));
    }
    else if(name_to_match.equals("sync_record_list")) {
      itemLists[listIndex].add(new ItemsCommitAction(records));
    }
    else if(name_to_match.equals("result")) {
      itemLists[listIndex].add(new KeyAction(textBuffer.toString()));
    }
  }
  
  /**
   * The XML parser handler method to read string values
   * @ch the character array where the value is contain
   * @start the first character starting the value in the array
   * @length the length of the character value in the array
   */
  public void characters(char[] ch, int start, int length)
  {
    String value=new String(ch, start, length);
    // SAX may split one text node across several calls, so each piece is appended to the current
    // buffer.
    if(textBuffer==null) textBuffer=new StringBuffer(value);
    else textBuffer.append(value);
  }
  
  /**
   * Retrieve the generic command step
   * @return The step generated from the reply XML
   */
  public SyncCommand getReply()
  {
  // Null until a reply element has closed.
  return reply;
  }
}
