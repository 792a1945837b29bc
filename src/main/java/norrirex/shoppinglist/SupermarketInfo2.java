/*
 * Holds one supermarket's descriptive fields, along with the editor panel that owns it, and
 * renders them as text. describe builds a multi-line summary with a localized prompt for each
 * shown field; toString gives a short one-line form.
 */
package norrirex.shoppinglist;

class SupermarketInfo2
{
  public String id;
  public String name;
  public String description;
  public String address;
  public String city;
  public String zip;
  public String state;
  public String country;
  public String locale;
  public String extra;
  
  final SupermarketEditorPanel owner;
  
  public SupermarketInfo2(SupermarketEditorPanel owner, String id, String name, String description, String address, String city, String zip, String state, String country, String locale, String extra)
  {
    this.owner=owner;
    this.id=id;
    this.name=name;
    this.description=description;
    this.address=address;
    this.city=city;
    this.zip=zip;
    this.state=state;
    this.country=country;
    this.locale=locale;
    this.extra=extra;
  }

  public String getId()
  {
  return id;
  }
  
  /**
   * Each line is a localized prompt, a colon, then the value and a newline; id and extra are left
   * out, and a null field appears as the text null.
   */
  public String describe()
  {
    StringBuffer message=new StringBuffer();
    message.append(Messages.getMessage("supermarketInfoNamePrompt")+": "+name+"\n");
    message.append(Messages.getMessage("supermarketInfoDescriptionPrompt")+": "+description+"\n");
    message.append(Messages.getMessage("supermarketInfoAddressPrompt")+": "+address+"\n");
    message.append(Messages.getMessage("supermarketInfoCityPrompt")+": "+city+"\n");
    message.append(Messages.getMessage("supermarketInfoZipPrompt")+": "+zip+"\n");
    message.append(Messages.getMessage("supermarketInfoStatePrompt")+": "+state+"\n");
    message.append(Messages.getMessage("supermarketInfoCountryPrompt")+": "+country+"\n");
    message.append(Messages.getMessage("supermarketInfoLocalePrompt")+": "+locale+"\n");
    return message.toString();
  }
  
  public String toString()
  {
    // For example, name Market A, city Springfield and country Canada give Market A, Springfield,
    // Canada.
    return name+", "+city+", "+country;
  }

}
