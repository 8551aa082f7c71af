// Stand-in for the host's AbstractFormDataModel: the base class of a form's data model (standin.Model).
package kd.bos.entity.datamodel;

public abstract class AbstractFormDataModel implements IDataModel {
}
