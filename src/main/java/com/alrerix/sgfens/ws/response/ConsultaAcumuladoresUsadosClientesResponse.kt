package com.alrerix.sgfens.ws.response

//METODO CONSULTA ACUMULADORES USADOS CLIENTES
data class ConsultaAcumuladoresUsadosClientesResponse(
        val grupo1: Int = 0,
        val grupo2: Int = 0,
        val grupo3: Int = 0,
        val grupo4: Int = 0,
        val grupo5: Int = 0,
        val grupo6: Int = 0,
        val grupo7: Int = 0
) : WSResponse()
