/*
 * Wraps a PrinterJob's current PrintService so that the job reports the printer as accepting jobs,
 * and forwards every other PrintService call to the original service. wrap reads the job's
 * service, builds the wrapper around it and installs the wrapper back on the job, so the job
 * should already have a service set. The wrapped service is held in a static field, so the most
 * recent wrap changes the target for every wrapper instance at once.
 */
package norrirex.shoppinglist;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.event.PrintServiceAttributeListener;

public class PrintServiceWrapper implements PrintService {
  private final PrinterJob printerJob;

    private static PrintService delegate = null;

    public static PrintService wrap(PrinterJob printerJob) throws PrinterException {
    // setPrintService throws PrinterException when the job does not accept the wrapper, and wrap
    // passes that on to the caller.
    PrintServiceWrapper wrapper = new PrintServiceWrapper(printerJob .getPrintService(), printerJob);
    printerJob.setPrintService(wrapper);
    return wrapper;
  }

  private PrintServiceWrapper(PrintService delegate, PrinterJob printerJob) {
    PrintServiceWrapper.delegate = delegate;
    this.printerJob = printerJob;
  }

  public void addPrintServiceAttributeListener(PrintServiceAttributeListener psasListener) {
    delegate.addPrintServiceAttributeListener(psasListener);
  }

  public DocPrintJob createPrintJob() {
    // Jobs come from the original service, so the print data goes to it directly and does not pass
    // through this wrapper.
    return delegate.createPrintJob();
  }

  // always report the printer as accepting jobs
  public PrintServiceAttribute getAttribute(
                          Class category) {
        // Class.equals compares identity, so only the exact PrinterIsAcceptingJobs category is
        // answered here. The original service's state is not consulted for it, while any other
        // category is looked up on the original service.
        if (category.equals(PrinterIsAcceptingJobs.class)) {
            return PrinterIsAcceptingJobs.ACCEPTING_JOBS;
        }
    return delegate.getAttribute(category);
  }

  public PrintServiceAttributeSet getAttributes() {
    return delegate.getAttributes();
  }

  public Object getDefaultAttributeValue(Class category) {
    return delegate.getDefaultAttributeValue(category);
  }

  public String getName() {
    return delegate.getName();
  }

  public ServiceUIFactory getServiceUIFactory() {
    return delegate.getServiceUIFactory();
  }

  public Class[] getSupportedAttributeCategories() {
    return delegate.getSupportedAttributeCategories();
  }

  public Object getSupportedAttributeValues(
                      Class category,
                      DocFlavor flavor,
                      AttributeSet attributes) {
    return delegate.getSupportedAttributeValues(category, flavor, attributes);
  }

  public DocFlavor[] getSupportedDocFlavors() {
    return delegate.getSupportedDocFlavors();
  }

  public AttributeSet getUnsupportedAttributes(
                        DocFlavor flavor,
                        AttributeSet attributes){
    return delegate.getUnsupportedAttributes(flavor, attributes);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  public boolean isAttributeCategorySupported(Class category) {
    return delegate.isAttributeCategorySupported(category);
  }

  public boolean isAttributeValueSupported(
                    Attribute attr,
                    DocFlavor flavor,
                    AttributeSet attributes) {
    return delegate.isAttributeValueSupported(attr, flavor, attributes);
  }

  public boolean isDocFlavorSupported(DocFlavor flavor) {
    return delegate.isDocFlavorSupported(flavor);
  }

  public void removePrintServiceAttributeListener(
                          PrintServiceAttributeListener listener) {
    delegate.removePrintServiceAttributeListener(listener);
  }
}
