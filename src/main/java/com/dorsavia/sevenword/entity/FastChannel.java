/*
 * Small chainable holder for a channel's id, name and id-name. Its setters return the same
 * instance, so a value can be built in one expression such as new
 * FastChannel().setId(a).setName(b).
 */
package com.dorsavia.sevenword.entity;

public class FastChannel {
  public FastChannel() {

  }

  private String id;
  private String name;
  private String idName;

  public String getId() {
    return id;
  }

  public FastChannel setId(String id) {
    this.id = id;
    return this;
  }

  public String getIdName() {
    return idName;
  }

  public FastChannel setIdName(String idName) {
    this.idName = idName;
    return this;
  }

  public String getName() {
    return name;
  }

  public FastChannel setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * Unset fields print as the text null inside the quotes.
   */
  @Override
  public String toString() {
    return "FastChannel{" +
        "id='" + id + '\'' +
        ", name='" + name + '\'' +
        ", idName='" + idName + '\'' +
        '}';
  }
}
