package com.ralsadex.guideon.overseas.dao.live.impl.response;

import java.util.Vector;

/**
 * The answer of GetDetailByGnId: its error and, by the type asked, the programme, the channel or the people.
 */
public class DetailBean {
    /**
     * Which of program, channel and personVector is filled depends on the type asked. Read only
     * the one for that type.
     */
    private Error error;
    private Program program;
    private Channel channel;
    private Vector<Person> personVector;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setPersonVector(Vector<Person> personVector) {
        this.personVector = personVector;
    }
}
