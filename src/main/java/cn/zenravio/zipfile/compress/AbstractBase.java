/*
 * Abstract type that joins MessageBase with the MessageEncoder interface and adds nothing of its
 * own.
 */
package cn.zenravio.zipfile.compress;

public abstract class AbstractBase extends MessageBase implements MessageEncoder
{
}
