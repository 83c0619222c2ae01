package app.form;

public interface Tagged {
    //Marker interface
}
