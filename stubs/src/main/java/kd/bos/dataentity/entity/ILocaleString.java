// Stand-in for the host's multilingual string; the stand-in keeps one text.
package kd.bos.dataentity.entity;

public interface ILocaleString {
}
