/*
 * Holds the two string parameters of the timer insert-or-update operation, one named for the timer
 * and one for the employee. Both are written as child elements under the operation element, and
 * neither is built, parsed or checked here.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetCronometro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:insertaActualizaCronometroByEmpleado",strict=false)
public class SetCronometroData {
    /**
     * Both fields are optional, so either may be null and is then left out of the written element.
     */
    @Element(name = "cronometroDtoRequestJson", required = false)
    private String cronometroDtoRequestJson;
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;
    public SetCronometroData() {
    }
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }
    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }
    public String getCronometroDtoRequestJson() {
        return cronometroDtoRequestJson;
    }
    public void setCronometroDtoRequestJson(String cronometroDtoRequestJson) {
        this.cronometroDtoRequestJson = cronometroDtoRequestJson;
    }
    @Override
    public String toString(){
        return "SetCronometroData:"+
                "{empleadoDtoRequestJson:"+this.empleadoDtoRequestJson+""+
                ", cronometroDtoRequestJson:"+this.cronometroDtoRequestJson+""+
                "}";
    }
}
