/*
 * Models a digital tax receipt as a tree of nested static classes. The header holds the issuer,
 * receiver, line items and taxes, each as its own type. Repeated elements such as line items, tax
 * regimes, withholdings and transferred taxes sit in lists inside wrapper objects. Every class in
 * the tree is Serializable, so the whole receipt serializes together. Values are read through
 * getters only. Any branch can be null when never assigned, so callers walk the tree with a null
 * check at each level.
 */
package com.alrerix.sgfens.ws.response.comprobante;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Digital tax receipt (CFDI) as the web service returns it in JSON.
 */
public class WSComprobanteFiscalDigital implements Serializable {
    /**
     * Wrapper around the list of line items. The list itself sits one level deeper and is reached
     * through getConceptos().getConcepto().
     */
    private WSComprobanteFiscalDigital.Conceptos conceptos;
    private WSComprobanteFiscalDigital.Emisor emisor;
    /**
     * Serie and folio are text, so leading zeros and letters are kept as sent.
     */
    private String folio;
    private String formaDePago;
    private WSComprobanteFiscalDigital.Impuestos impuestos;
    private String lugarExpedicion;
    private String metodoDePago;
    private String noCertificado;
    private WSComprobanteFiscalDigital.Receptor receptor;
    private String serie;
    private double subTotal;
    /**
     * Total is text, unlike subTotal, which is a double. Comparing subTotal 100.0 with total
     * "116.00" therefore needs total parsed to a number first.
     */
    private String total;

    public WSComprobanteFiscalDigital.Conceptos getConceptos() {
        return conceptos;
    }

    public WSComprobanteFiscalDigital.Emisor getEmisor() {
        return emisor;
    }

    public String getFolio() {
        return folio;
    }

    public String getFormaDePago() {
        return formaDePago;
    }

    public WSComprobanteFiscalDigital.Impuestos getImpuestos() {
        return impuestos;
    }

    public String getLugarExpedicion() {
        return lugarExpedicion;
    }

    public String getMetodoDePago() {
        return metodoDePago;
    }

    public String getNoCertificado() {
        return noCertificado;
    }

    public WSComprobanteFiscalDigital.Receptor getReceptor() {
        return receptor;
    }

    public String getSerie() {
        return serie;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Holds only the list of Concepto items. The wrapper and its list can each be null, so two
     * checks come before iterating.
     */
    public static class Conceptos implements Serializable {
        private ArrayList<WSComprobanteFiscalDigital.Conceptos.Concepto> concepto;

        /**
         * Returns the list itself, so a caller's edits change this receipt.
         */
        public ArrayList<WSComprobanteFiscalDigital.Conceptos.Concepto> getConcepto() {
            return concepto;
        }

        /**
         * One line item. Quantity and amount are doubles, while the keys, description and
         * identification number are text. The amount is kept as given and is never recomputed from
         * the quantity here.
         */
        public static class Concepto implements Serializable {
            private double cantidad;
            private String claveProdServ;
            private String claveUnidad;
            private String descripcion;
            private double importe;
            private String noIdentificacion;

            public double getCantidad() {
                return cantidad;
            }

            public String getClaveProdServ() {
                return claveProdServ;
            }

            public String getClaveUnidad() {
                return claveUnidad;
            }

            public String getDescripcion() {
                return descripcion;
            }

            public double getImporte() {
                return importe;
            }

            public String getNoIdentificacion() {
                return noIdentificacion;
            }
        }
    }

    /**
     * Issuer: name, tax id, one fiscal address object, and a list of tax regimes, so one issuer
     * can carry several regimes.
     */
    public static class Emisor implements Serializable {
        private WSComprobanteFiscalDigital.Emisor.DomicilioFiscal domicilioFiscal;
        private String nombre;
        private ArrayList<WSComprobanteFiscalDigital.Emisor.RegimenFiscal> regimenFiscal;
        private String rfc;

        public WSComprobanteFiscalDigital.Emisor.DomicilioFiscal getDomicilioFiscal() {
            return domicilioFiscal;
        }

        public String getNombre() {
            return nombre;
        }

        public ArrayList<WSComprobanteFiscalDigital.Emisor.RegimenFiscal> getRegimenFiscal() {
            return regimenFiscal;
        }

        public String getRfc() {
            return rfc;
        }

        /** The issuer's fiscal address (CFDI DomicilioFiscal). */
        public static class DomicilioFiscal implements Serializable {
            private String calle;
            private String codigoPostal;
            private String colonia;
            private String municipio;
            /**
             * The issuer's address stops at the outer number and has no estado field, unlike the
             * receiver's Domicilio.
             */
            private String noExterior;

            public String getCalle() {
                return calle;
            }

            public String getCodigoPostal() {
                return codigoPostal;
            }

            public String getColonia() {
                return colonia;
            }

            public String getMunicipio() {
                return municipio;
            }

            public String getNoExterior() {
                return noExterior;
            }
        }

        /**
         * Wraps a single regimen string, so each element of Emisor.regimenFiscal is an object
         * rather than bare text.
         */
        public static class RegimenFiscal implements Serializable {
            private String regimen;

            public String getRegimen() {
                return regimen;
            }
        }
    }

    /**
     * Groups Retenciones and Traslados, each a wrapper around its own list. Either wrapper is null
     * when never assigned.
     */
    public static class Impuestos implements Serializable {
        private Retenciones retenciones;
        private Traslados traslados;

        public Retenciones getRetenciones() {
            return retenciones;
        }

        public Traslados getTraslados() {
            return traslados;
        }

        public static class Retenciones implements Serializable {
            private ArrayList<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retencion;

            public ArrayList<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> getRetencion() {
                return retencion;
            }

            /**
             * One withheld amount together with the tax it applies to. Unlike Traslado, it carries
             * no rate.
             */
            public static class Retencion implements Serializable {
                private double importe;
                private String impuesto;

                public double getImporte() {
                    return importe;
                }

                public String getImpuesto() {
                    return impuesto;
                }
            }
        }

        public static class Traslados implements Serializable {
            private ArrayList<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> traslado;

            public ArrayList<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> getTraslado() {
                return traslado;
            }

            /**
             * One transferred tax: amount, tax name and rate. The amount is stored as given and is
             * not derived from tasa here.
             */
            public static class Traslado implements Serializable {
                private double importe;
                private String impuesto;
                private double tasa;

                public double getImporte() {
                    return importe;
                }

                public String getImpuesto() {
                    return impuesto;
                }

                public double getTasa() {
                    return tasa;
                }
            }
        }
    }

    /**
     * Receiver: name, tax id and a single address object. Unlike Emisor, it has no regime list.
     */
    public static class Receptor implements Serializable {
        private WSComprobanteFiscalDigital.Receptor.Domicilio domicilio;
        private String nombre;
        private String rfc;

        public WSComprobanteFiscalDigital.Receptor.Domicilio getDomicilio() {
            return domicilio;
        }

        public String getNombre() {
            return nombre;
        }

        public String getRfc() {
            return rfc;
        }
    
        /** The receiver's address (CFDI Domicilio). */
        public static class Domicilio implements Serializable {
            private String calle;
            private String codigoPostal;
            private String colonia;
            /**
             * estado exists here but not in the issuer's DomicilioFiscal, so code printing both
             * addresses has to handle the difference.
             */
            private String estado;
            private String municipio;
            private String noExterior;

            public String getCalle() {
                return calle;
            }

            public String getCodigoPostal() {
                return codigoPostal;
            }

            public String getColonia() {
                return colonia;
            }

            public String getEstado() {
                return estado;
            }

            public String getMunicipio() {
                return municipio;
            }

            public String getNoExterior() {
                return noExterior;
            }
        }
    }
}
