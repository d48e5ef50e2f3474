/*
 * Pairs a video-call appointment with the professional involved and turns the appointment's status
 * into a localized label for display. The label is read from the Context's resources at call time,
 * so it follows the device language.
 */
package com.fennerio.admin.adaptaciones.llarisalut.model;

import android.content.Context;

import com.fennerio.api.entities.ApiProfesional;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.manager.R;

public class SolicitudLlamada
{
    private ApiProfesional profesional;
    private ApiVideocallAppointment videoCallAppointment;

    public SolicitudLlamada(ApiProfesional profesional, ApiVideocallAppointment videoCallAppointment)
    {
        this.profesional = profesional;
        this.videoCallAppointment = videoCallAppointment;
    }

    public ApiProfesional getProfesional() {
        return profesional;
    }

    public ApiVideocallAppointment getVideoCallAppointment() {
        return videoCallAppointment;
    }

    public void setProfesional(ApiProfesional profesional) {
        this.profesional = profesional;
    }

    public void setVideoCallAppointment(ApiVideocallAppointment videoCallAppointment) {
        this.videoCallAppointment = videoCallAppointment;
    }

    /**
     * Example: an ACCEPTED status returns the aceptada string. Any status not listed returns the
     * empty string. A null appointment or status throws NullPointerException, because switching on
     * a null enum does so.
     */
    public String getEstadoLLamadaStr(Context context)
    {
        String estado="";
        switch(videoCallAppointment.getStatus())
        {
            case REQUESTED:
                estado=context.getResources().getString(R.string.solicitada);
                break;
            case ACCEPTED:
                estado=context.getResources().getString(R.string.aceptada);
                break;
            case CANCELLED:
                estado=context.getResources().getString(R.string.cancelada);
                break;
            case DONE:
                estado=context.getResources().getString(R.string.finalizada);
                break;
        }
        return estado;
    }

    /**
     * This constructor leaves profesional null, so callers of getProfesional must handle a missing
     * professional.
     */
    public SolicitudLlamada(ApiVideocallAppointment videoCallAppointment)
    {
        this.videoCallAppointment = videoCallAppointment;
    }
}
