/*
 * Holds a transport platform name, a freight amount and a transport id as strings.
 */
package com.selsalor.gilgamesh.zlg.patients.model.order;

import com.selsalor.gilgamesh.master.model.BaseVo;

public class TransportInfo extends BaseVo {
  public String transportPlatfrom;
  public String freightAmt;
  public String transportID;
}
