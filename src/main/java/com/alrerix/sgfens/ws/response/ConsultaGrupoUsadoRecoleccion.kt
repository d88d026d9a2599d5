package com.alrerix.sgfens.ws.response

//METODO CONSULTA GRUPO USADO RECOLECCION
data class ConsultaGrupoUsadoRecoleccion(
        var grupoUsadoRecoleccions: ArrayList<WsItemGrupoUsadoRecoleccion> = ArrayList()
) : WSResponse()
