/*
 * Declares an input component and the kinds it can be, each carrying a resource key, a display
 * name and a type name.
 */
package com.salesforce.lpop.feature.component;

public interface Input extends LightningComponent {
  enum InputType {
    city("input.city.css","City","Text"),
    currency("input.currency.css","Currency","Currency"),
    email("input.email.css","Email","Email"),
    name("input.name.css","Name","String"),
    number("input.number.css","Number","Int"),
    percent("input.percent.css","Percent","Percent"),
    state("input.state.css","State","Text"),
    text("input.text.css","Text","String"),
    phone("input.phone.css","Phone","Phone"),
    url("input.url.css","URL","Url");

    public final String resource;
    public final String fname;
    public final String ftype;

    /**
     * The name and type arguments are stored as fname and ftype. For example, number keeps
     * resource input.number.css, fname Number and ftype Int.
     */
    InputType(String resource, String name, String type) {
      this.resource = resource;
          this.fname = name;
          this.ftype = type;
    }
  }
}
